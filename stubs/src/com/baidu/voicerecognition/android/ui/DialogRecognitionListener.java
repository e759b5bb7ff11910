// Stand-in for the Baidu voice input SDK's DialogRecognitionListener.
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {

	void onResults(Bundle results);
}
