// Stand-in for the navigation SDK's route-guide subview listener (b); the pick-point view only keeps it.
package com.baidu.navisdk.ui.routeguide.subview;

public interface b {
}
