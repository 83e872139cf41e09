/*
 * Stand-in for the card-with-list of the cardslib library, which no registry serves: a card whose
 * header comes from a(), whose rows come from c(), each inflated from d() and bound by a(c_2, View);
 * a tap on a row calls the row's listener. Only what the forum screens call.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	private List<c_2> rows;

	public a_2(Context context) {
		super(context);
	}

	protected abstract i a();

	/** Init hook, run by w() between the header and the rows. */
	protected void b() {
	}

	protected abstract List<c_2> c();

	public abstract View a(c_2 row, View view);

	public abstract int d();

	/** Whether a card without rows shows an empty view; this stand-in draws none either way. */
	public void a(boolean useEmptyView) {
	}

	/** Builds the card: header, init hook, rows. */
	public void w() {
		header = a();
		b();
		rows = c();
	}

	@Override
	public void render(ViewGroup parent) {
		super.render(parent);
		for (final c_2 row : rows) {
			View view = a(row, LayoutInflater.from(v).inflate(d(), parent, false));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (row.listener != null) {
						row.listener.a(row);
					}
				}
			});
			parent.addView(view);
		}
	}

	public static class c_2 {
		d_2 listener;

		public c_2(b_2 parentCard) {
		}
	}

	public static class a_3 extends c_2 {
		public a_3(b_2 parentCard) {
			super(parentCard);
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}

	public interface d_2 {
		void a(c_2 row);
	}
}
