/*
 * A four-option sort bar for a product list (complex, price, sales and publish time), with a
 * sliding indicator under the selected option and a price-direction icon. After inflation it sizes
 * the indicator to a quarter of the screen width, wires all four rows to one click handler and
 * registers itself with the ScrollLayout that holds the indicator. Choosing a new option locks the
 * rows, starts the indicator scroll, recolours the labels, resets the price arrow and calls the
 * matching SortSelectedListener method. The rows unlock when the ScrollLayout reports back through
 * isFinished, and sortPosition and pricePosition are the shared state every branch reads and
 * updates.
 */
package com.calvario.calvario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.impl.SortSelectedListener;
import com.calvario.calvario.impl.SortSelectedScrolledListener;

public class ProductsListSort extends RelativeLayout implements SortSelectedScrolledListener
{

	private static final int TV_SELECTED_COLOR = R.color.tv_red;
	private static final int TV_NONE_COLOR = R.color.tv_black;

	private static final int IV_PRICE_DOWN = R.drawable.sort_price_down;
	private static final int IV_PRICE_UP = R.drawable.sort_price_up;
	private static final int IV_PRICE_NONE = R.drawable.sort_price_none;

	/**
	 * Indexed by sortPosition, so the order filled in initView must match the position numbering
	 * the click branches use.
	 */
	private TextView[] tvs = new TextView[4];
	private int sortPosition = 0; // 综合0;价格1;销量2;发布时间为3;
	private int pricePosition = 0;// 无update 0;向下1;向上2
	private TextView tv_sort_price, tv_sort_sales, tv_sort_complex,
			tv_sort_publishTime;
	private ImageView sortSelected, priceSelected;
	private int space = 0;
	private RelativeLayout rl_sort_price, rl_sort_sales, rl_sort_complex,
			rl_sort_putime;
	private ScrollLayout scrollLayout;

	private SortSelectedListener sortSelectedListener = null;

	public ProductsListSort(Context context) {
		super(context);
	}

	public ProductsListSort(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductsListSort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSortSelectedListener(
			SortSelectedListener sortSelectedListener) {
		this.sortSelectedListener = sortSelectedListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// One slot per option: on a 1080-pixel-wide screen space is 270, and indicator scrolls
		// move in multiples of it. It is computed before initView because the indicator width is
		// set from it there.
		space = screenWidth / 4;

		initView();
	}

	private void initView() {
		tv_sort_price = (TextView) findViewById(R.id.tv_sort_price);
		tv_sort_sales = (TextView) findViewById(R.id.tv_sort_sales);
		tv_sort_complex = (TextView) findViewById(R.id.tv_sort_focus);
		tv_sort_publishTime = (TextView) findViewById(R.id.tv_sort_putime);

		tvs[0] = tv_sort_complex;
		tvs[1] = tv_sort_price;
		tvs[2] = tv_sort_sales;
		tvs[3] = tv_sort_publishTime;
		// Highlights only the label of the starting position; the other labels keep their layout
		// colour.
		tvs[sortPosition].setTextColor(getContext().getResources().getColor(
				TV_SELECTED_COLOR));

		rl_sort_complex = (RelativeLayout) findViewById(R.id.rl_sort_complex);
		rl_sort_price = (RelativeLayout) findViewById(R.id.rl_sort_price);
		rl_sort_sales = (RelativeLayout) findViewById(R.id.rl_sort_sales);
		rl_sort_putime = (RelativeLayout) findViewById(R.id.rl_sort_putime);

		sortSelected = (ImageView) findViewById(R.id.iv_sort_selected);
		priceSelected = (ImageView) findViewById(R.id.iv_sort_price_selected);
		scrollLayout = (ScrollLayout) findViewById(R.id.sort_selected_layout);
		// Registers this view so that isFinished, which re-enables the rows, runs when the
		// indicator scroll ends.
		scrollLayout.setSortSelectedScrolledListener(this);
		sortSelected.setLayoutParams(new LinearLayout.LayoutParams(space, 8));

		rl_sort_price.setOnClickListener(clickListener);
		rl_sort_sales.setOnClickListener(clickListener);
		rl_sort_complex.setOnClickListener(clickListener);
		rl_sort_putime.setOnClickListener(clickListener);

		if (sortPosition != 0) {
			// Places the indicator straight at a non-zero starting slot; for example, position 2
			// with space 270 scrolls to x -540.
			scrollLayout.scrollTo(-space * sortPosition, 0);
			postInvalidate();
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Each branch that changes the option follows the same order: lock the rows, scroll,
			// recolour the old and new labels, reset the price arrow, store the new position and
			// only then notify the listener. Clicking the option already selected does nothing,
			// except for price.
			case R.id.rl_sort_complex:

				if (sortPosition != 0) {
					setDisable();
					int[] location = new int[2];
					sortSelected.getLocationOnScreen(location);
					int x = -location[0];
					int duration = 0;
					// The third argument is the slot distance from the current position to the
					// target; for example, from sales (2) to complex it is 2 * 270 = 540. The
					// other branches use (sortPosition - target) * space, so a move to the right
					// gives a negative value.
					scrollLayout.startSrcoll(x, 0, sortPosition * space,
							duration);

					tvs[0].setTextColor(getContext().getResources().getColor(
							TV_SELECTED_COLOR));
					// This reads the old sortPosition, so it must run before sortPosition is
					// reassigned below.
					tvs[sortPosition].setTextColor(getContext().getResources()
							.getColor(TV_NONE_COLOR));

					if (pricePosition != 0) {
						priceSelected.setImageResource(IV_PRICE_NONE);
						pricePosition = 0;
					}

					sortPosition = 0;
					sortSelectedListener.SortByComplex();
				}
				break;
			case R.id.rl_sort_price:
				if (sortPosition != 1) {
					setDisable();
					int[] location = new int[2];
					sortSelected.getLocationOnScreen(location);
					int x = -location[0];
					int duration = 0;
					scrollLayout.startSrcoll(x, 0, (sortPosition - 1) * space,
							duration);
					tvs[1].setTextColor(getContext().getResources().getColor(
							TV_SELECTED_COLOR));
					tvs[sortPosition].setTextColor(getContext().getResources()
							.getColor(TV_NONE_COLOR));
					sortPosition = 1;
				}
				// 价格排序在向上和向下之间切换
				if (pricePosition == 0 || pricePosition == 1) {
					// Runs on every price click, even when price is already selected. None or down
					// switches to up (2), and up switches to down (1); each switch calls the
					// listener again. Only this branch leaves pricePosition non-zero.
					priceSelected.setImageResource(IV_PRICE_UP);
					pricePosition = 2;
					sortSelectedListener.SortByPriceUp();
				} else {
					priceSelected.setImageResource(IV_PRICE_DOWN);
					pricePosition = 1;
					sortSelectedListener.SortByPriceDown();
				}
				break;
			case R.id.rl_sort_sales:
				if (sortPosition != 2) {
					setDisable();
					int[] location = new int[2];
					sortSelected.getLocationOnScreen(location);
					int x = -location[0];
					int duration = 0;
					scrollLayout.startSrcoll(x, 0, (sortPosition - 2) * space,
							duration);
					tvs[2].setTextColor(getContext().getResources().getColor(
							TV_SELECTED_COLOR));
					tvs[sortPosition].setTextColor(getContext().getResources()
							.getColor(TV_NONE_COLOR));
					if (pricePosition != 0) {
						priceSelected.setImageResource(IV_PRICE_NONE);
						pricePosition = 0;
					}

					sortPosition = 2;
					sortSelectedListener.SortBySales();
				}
				break;
			case R.id.rl_sort_putime:
				if (sortPosition != 3) {
					setDisable();
					int[] location = new int[2];
					sortSelected.getLocationOnScreen(location);
					int x = -location[0];
					int duration = 0;
					scrollLayout.startSrcoll(x, 0, (sortPosition - 3) * space,
							duration);
					tvs[3].setTextColor(getContext().getResources().getColor(
							TV_SELECTED_COLOR));
					tvs[sortPosition].setTextColor(getContext().getResources()
							.getColor(TV_NONE_COLOR));
					if (pricePosition != 0) {
						priceSelected.setImageResource(IV_PRICE_NONE);
						pricePosition = 0;
					}
					sortPosition = 3;
					sortSelectedListener.SortByPublishTime();
				}
				break;
			default:

				break;
			}

		}
	};

	/**
	 * 动画执行的时候，防止重复点击
	 */
	private void setDisable() {
		// Called before each scroll; the rows stay unclickable until setEnable runs from
		// isFinished.
		rl_sort_price.setClickable(false);
		rl_sort_sales.setClickable(false);
		rl_sort_complex.setClickable(false);
		rl_sort_putime.setClickable(false);
	}

	/**
	 * 动画执行完毕
	 */
	public void setEnable() {
		rl_sort_price.setClickable(true);
		rl_sort_sales.setClickable(true);
		rl_sort_complex.setClickable(true);
		rl_sort_putime.setClickable(true);
	}

	public void resetSort() {
		// Goes through the same click handler as a tap on the complex row, so it does nothing when
		// complex is already selected and otherwise calls SortByComplex.
		rl_sort_complex.performClick();
	}

	@Override
	public void isFinished() {
		// Callback from the ScrollLayout registered in initView; it ends the click lock set by
		// setDisable.
		setEnable();
	}
}
