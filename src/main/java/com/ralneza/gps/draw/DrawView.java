/*
 * Draws a clock-like dial on a plain View: a circle centred horizontally and 200 pixels down, text
 * along its upper arc, 60 ticks, a hub and one fixed hand. All drawing happens in onDraw, with new
 * paints on every pass. The canvas is translated once, and the tick loop then rotates it.
 */
package com.ralneza.gps.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class DrawView extends View{
	
	
	public DrawView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
	
		// 创建画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true); // 去锯齿
		// 设置描边
		paint.setStyle(Paint.Style.STROKE);
		// 移动坐标系
		canvas.translate(canvas.getWidth()/2, 200);
		// 画一个圆（圆点在坐标系中心哦）
		canvas.drawCircle(0, 0, 100, paint);
		
		// 画文字
		canvas.save();
	    // Moves the origin to the top-left corner of a 150-by-150 box centred on the dial, so the
	    // arc below sits inside the circle of radius 100.
	    canvas.translate(-75, -75); // 将位置移动画纸的坐标点
	      
	    // 使用path绘制路径文字
	    Path path = new Path();
	    // A start angle of -180 with a sweep of 180 traces the upper half of the box's oval, so
	    // the text runs left to right across the top.
	    path.addArc(new RectF(0,0,150,150), -180, 180);
	    Paint citePaint = new Paint(paint); // 画圆弧的画笔
	    citePaint.setTextSize(14);
	    citePaint.setStrokeWidth(1);
	    // 画路径文字
	    canvas.drawTextOnPath("http://www.sample-site.example", path, 28, 0, citePaint);
	      
	    canvas.restore(); // 释放画布, 自此所有可画都在原始的画布(也就是移动坐标系之前的画布)上画
		
		// 画刻度, 共60个刻度, 每6度画一个刻度
		Paint tmpPaint = new Paint(paint);
		tmpPaint.setStrokeWidth(1);
		// 60个点(圆上)
		float y = 100;
		int count = 60;
		// Each pass rotates the canvas 6 degrees, so 60 passes make a full 360 and end at the
		// starting angle. Every fifth tick (i = 0, 5, …) is longer and labelled i / 5 + 1, which
		// gives the numbers 1 to 12.
		for (int i = 0; i < count; i++) {
			// 为了区分, 设置特殊样式
			if (i % 5 == 0) {
				canvas.drawLine(0, y, 0, y+12, paint);
				canvas.drawText(String.valueOf(i / 5 + 1), -4, y+25, tmpPaint);
			} else {
				canvas.drawLine(0, y, 0, y+5, tmpPaint);
			}
			// 以(0,0)为轴心旋转6度
			canvas.rotate(6, 0, 0);
		}

		// The hub ring uses a stroke of width 15 on radius 7, so the stroke reaches past the
		// radius. A filled yellow circle of radius 5 is then drawn over its centre.
		tmpPaint.setColor(Color.GRAY);
		tmpPaint.setStrokeWidth(15);
		// 画轴心
		canvas.drawCircle(0, 0, 7, tmpPaint);
		tmpPaint.setStyle(Paint.Style.FILL);
		tmpPaint.setColor(Color.YELLOW);
		// 画轴心 内心点
		canvas.drawCircle(0, 0, 5, tmpPaint);
		
		// 画指针
		canvas.drawLine(0, 10, 0, -65, paint);
	}
}
