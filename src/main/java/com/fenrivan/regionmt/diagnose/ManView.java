/*
 * Draws the male front-figure image stretched to fill the view and turns a tap into a choice of
 * body region. onTouchEvent only stores the lift-off point and asks for a redraw. The next onDraw
 * rebuilds the hotspot rectangles from fractions of the canvas size and tests the stored point
 * against them. On a hit it writes sex "2", the region's bodyId and bodyName into the shared
 * Account parameter map and starts DiagnoseListActivity. The stored point is then reset to -1, so
 * later redraws launch nothing.
 */
package com.fenrivan.regionmt.diagnose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.personalcenter.Account;

/**
 * 男人一级界面
 */
@SuppressLint("DrawAllocation")
public class ManView extends View {

    /**
     * Holds the last scaled image; it is replaced on every draw.
     */
    private Bitmap bitmap = null;
    /**
     * -1 in both coordinates means no tap is waiting to be handled by onDraw.
     */
    private float clickX = -1;
    private float clickY = -1;

    public ManView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-lift position counts, so a press that moves or is held is judged where
        // it ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickX = event.getX();
            clickY = event.getY();
            invalidate();
        }
        // Returning true for every event, including ACTION_DOWN, is what lets the view receive the
        // later ACTION_UP of the same gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is decoded and rescaled on each draw. Scaling to the canvas width and height
        // ignores its aspect ratio, so the fractional hotspots below stay aligned with the picture
        // at any view size.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diagnose_man_front);
        bitmap = Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), true);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Hotspots are canvas fractions truncated to ints; on a 1000 x 2000 canvas this head area
        // on the figure runs from left 430, top 60 to right 580, bottom 300.
        Rect headRect = new Rect((int) (canvas.getWidth() * 0.43), (int) (canvas.getHeight() * 0.03), (int) (canvas.getWidth() * 0.58), (int) (canvas.getHeight() * 0.15));
        // The right-hand column of buttons spans 79% to 97% of the width, e.g. 790 to 970 on a
        // 1000-wide canvas. Their vertical bands do not overlap each other, the figure's head area
        // or the left column, so at most one branch matches a tap.
        Rect headRectBtn = new Rect((int) (canvas.getWidth() * 0.79), (int) (canvas.getHeight() * 0.05), (int) (canvas.getWidth() * 0.97), (int) (canvas.getHeight() * 0.14));
        Rect neckRectBtn = new Rect((int) (canvas.getWidth() * 0.79), (int) (canvas.getHeight() * 0.155), (int) (canvas.getWidth() * 0.97), (int) (canvas.getHeight() * 0.245));
        Rect bodyRectBtn = new Rect((int) (canvas.getWidth() * 0.79), (int) (canvas.getHeight() * 0.25), (int) (canvas.getWidth() * 0.97), (int) (canvas.getHeight() * 0.34));
        Rect breastRectBtn = new Rect((int) (canvas.getWidth() * 0.79), (int) (canvas.getHeight() * 0.35), (int) (canvas.getWidth() * 0.97), (int) (canvas.getHeight() * 0.44));
        Rect waistRectBtn = new Rect((int) (canvas.getWidth() * 0.79), (int) (canvas.getHeight() * 0.445), (int) (canvas.getWidth() * 0.97), (int) (canvas.getHeight() * 0.53));
        Rect bellyRectBtn = new Rect((int) (canvas.getWidth() * 0.79), (int) (canvas.getHeight() * 0.56), (int) (canvas.getWidth() * 0.97), (int) (canvas.getHeight() * 0.65));
        Rect buttockRectBtn = new Rect((int) (canvas.getWidth() * 0.79), (int) (canvas.getHeight() * 0.66), (int) (canvas.getWidth() * 0.97), (int) (canvas.getHeight() * 0.75));
        // The left-hand column spans 2.6% to 20.6% of the width, e.g. 26 to 206 on a 1000-wide
        // canvas.
        Rect shoulderRectBtn = new Rect((int) (canvas.getWidth() * 0.026), (int) (canvas.getHeight() * 0.24), (int) (canvas.getWidth() * 0.206), (int) (canvas.getHeight() * 0.32));
        Rect armRectBtn = new Rect((int) (canvas.getWidth() * 0.026), (int) (canvas.getHeight() * 0.325), (int) (canvas.getWidth() * 0.206), (int) (canvas.getHeight() * 0.405));
        Rect handRectBtn = new Rect((int) (canvas.getWidth() * 0.026), (int) (canvas.getHeight() * 0.45), (int) (canvas.getWidth() * 0.206), (int) (canvas.getHeight() * 0.53));
        Rect legRectBtn = new Rect((int) (canvas.getWidth() * 0.026), (int) (canvas.getHeight() * 0.54), (int) (canvas.getWidth() * 0.206), (int) (canvas.getHeight() * 0.62));
        Rect footRectBtn = new Rect((int) (canvas.getWidth() * 0.026), (int) (canvas.getHeight() * 0.65), (int) (canvas.getWidth() * 0.206), (int) (canvas.getHeight() * 0.73));
        // Skipped on the first draw and on redraws not caused by a tap, where the marker is still
        // -1.
        if (clickX != -1 && clickY != -1) {
            // Written for any pending tap, even one that lands in no hotspot, such as the gap
            // between 34% and 35% of the height.
            Account.getInstance().getParams().put("sex", "2");
            // 头
            if (headRect.contains((int) clickX, (int) clickY) || headRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "1");
                Account.getInstance().getParams().put("bodyName", "头部");
                // No extras are attached to the Intent; the chosen region travels only through the
                // Account parameter map.
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (neckRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "2");
                Account.getInstance().getParams().put("bodyName", "颈部");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (bodyRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "0");
                Account.getInstance().getParams().put("bodyName", "全身");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (breastRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "7");
                Account.getInstance().getParams().put("bodyName", "胸部");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (waistRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "9");
                Account.getInstance().getParams().put("bodyName", "腰部");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (bellyRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "13");
                Account.getInstance().getParams().put("bodyName", "腹部");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (buttockRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "15");
                Account.getInstance().getParams().put("bodyName", "阴部");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (shoulderRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "10");
                Account.getInstance().getParams().put("bodyName", "肩部");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (armRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "11");
                Account.getInstance().getParams().put("bodyName", "手臂");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (handRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "12");
                Account.getInstance().getParams().put("bodyName", "手");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (legRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "17");
                Account.getInstance().getParams().put("bodyName", "腿");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            } else if (footRectBtn.contains((int) clickX, (int) clickY)) {
                Account.getInstance().getParams().put("bodyId", "18");
                Account.getInstance().getParams().put("bodyName", "脚");
                getContext().startActivity(new Intent(getContext(), DiagnoseListActivity.class));
            }
        }
        // Clearing the tap after the checks makes each tap launch at most one screen, even though
        // the view is drawn again later.
        clickX = -1;
        clickY = -1;
    }
}
