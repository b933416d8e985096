/*
 * A vertical strip that draws the 27 index characters evenly spaced and highlights the one under
 * the finger. It shows that character in an optional dialog TextView and scrolls an optional
 * ListView to the first row with that letter. The touch position maps to an index as a proportion
 * of the view height. The list adapter is unwrapped from any header wrapper and then queried
 * through SectionIndexer.
 */
package com.brivazo.components.pinyinList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：按住或滑过某个字母时，在提示框中显示该字母，
 * 并把列表滚到以该字母开头的第一项。
 */
public class SideBar extends View {

	/**
	 * "#" is last, matching PinyinComparator, which sorts non-letters after Z.
	 */
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };

	private ListView listView;
	private TextView tvDialog;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按住的字母下标，没有为-1 */
	private int choose = -1;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 显示当前字母的提示框
	 */
	public void setTextView(TextView tvDialog) {
		this.tvDialog = tvDialog;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each character gets an equal slot; for example, a height of 540 gives 20 px per slot.
		float itemHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xff01b4ca : 0xff666666);
			paint.setFakeBoldText(i == choose);
			// drawText takes a baseline, so subtracting half of descent plus ascent centres the
			// glyph on the slot's middle.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This uses the same mapping as drawing: with height 540, y 45 gives index 2, which is
		// "C". Touches far outside the view give indexes outside 0–26, and these are ignored
		// below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Acting only when the index changes avoids scrolling and redrawing again on every
			// move within one slot.
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				if (tvDialog != null) {
					tvDialog.setText(String.valueOf(LETTERS[index]));
					tvDialog.setVisibility(View.VISIBLE);
				}
				scrollTo(LETTERS[index]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting choose clears the highlight and lets the same letter trigger again on the
			// next touch.
			choose = -1;
			if (tvDialog != null) {
				tvDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Other actions, such as a second pointer going down, fall through to the default
		// handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 列表滚到该字母的第一项；列表有头部时适配器被包装，位置要加上头部数
	 */
	private void scrollTo(char letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int headers = 0;
		// With header views, ListView wraps the adapter, so inner positions are shifted by the
		// header count. For example, with one header and the first "C" at position 4, position 5
		// is selected.
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(letter);
			// A letter with no rows leaves the list where it is.
			if (position != -1) {
				listView.setSelection(position + headers);
			}
		}
	}
}
