// Stand-in for the navigation SDK's base class of route-guide subviews (h): its listener and its show/hide hooks.
package com.baidu.navisdk.ui.routeguide.subview;

public class h {

	/** The listener the subview was created with. */
	protected b a_3;

	/** Shows the subview; subclasses show their own views. */
	protected void d() {
	}

	/** Hides the subview; subclasses hide their own views. */
	protected void e() {
	}
}
