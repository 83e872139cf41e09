/*
 * Stand-in for the card of the cardslib library, which no registry serves: only what the forum
 * screens call. A card holds a header and draws it into a CardViewNative.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class b_2 {
	protected Context v;
	protected i header;

	public b_2(Context context) {
		v = context;
	}

	/** Adds the card's views to the card view; here, the header bound through i.a(View). */
	public void render(ViewGroup parent) {
		if (header != null) {
			View view = LayoutInflater.from(v).inflate(header.layout, parent, false);
			header.a(view);
			parent.addView(view);
		}
	}
}
