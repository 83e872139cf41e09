/*
 * Stand-in for Fresco's shrunk name of its entry point as the forum screens call it: a.b() hands
 * out a new controller builder of the real Fresco.
 */
package com.facebook.drawee.a.a;

import com.facebook.drawee.backends.pipeline.Fresco;

public class a_2 {
	public static final a_2 a = new a_2();

	public c_2 b() {
		return new c_2(Fresco.newDraweeControllerBuilder());
	}
}
