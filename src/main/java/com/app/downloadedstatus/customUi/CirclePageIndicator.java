/*
 * Draws a row of circles, one per page of the attached ViewPager's adapter, centred across the
 * view, with the current page's circle filled and the rest outlined. setViewPager stores the pager
 * and adds a listener that redraws on each page change. Until a pager with an adapter is set,
 * onDraw draws nothing.
 */
package com.app.downloadedstatus.customUi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A dot for each page of a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four density-independent pixels. The stroke width and the spacing between centres both
     * derive from it.
     */
    private final float radius;
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Centres sit three radii apart, and the row is centred by halving the leftover width. For
        // example, at density 1 (radius 4, step 12) with 3 pages in a 100-px view, x = (100 - 24)
        // / 2 = 38, so the centres fall at 38, 50 and 62.
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            // The style is reset for every dot because one Paint is shared by all of them.
            paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
