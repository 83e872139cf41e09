/*
 * Stand-in for the card header of the cardslib library, which no registry serves: its layout, its
 * title A and a(View), which binds the inflated layout.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	public String A;
	final int layout;

	public i(Context context, int layout) {
		this.layout = layout;
	}

	public void a(View view) {
	}
}
