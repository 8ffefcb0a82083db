/*
 * Stand-in for com.geniusgithub.mediaplayer.music.lrc.LyricView of the geniusgithub media player
 * library (no registry here serves it): draws the lyric lines centred on the line sung at the
 * current play time, which is highlighted.
 */
package com.geniusgithub.mediaplayer.music.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LyricView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LyricLine> lines = new ArrayList<LyricLine>();
    private int current = -1;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** "hh:mm:ss,mmm", "mm:ss.xx" or "ss" to milliseconds */
    public static int parseTime(String time) {
        double seconds = 0;
        for (String part : time.trim().replace(',', '.').split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (int) Math.round(seconds * 1000);
    }

    public void setLyrics(List<LyricLine> lines) {
        this.lines = lines;
        current = -1;
        invalidate();
    }

    /** Highlights the last line begun at this play time. */
    public void setTime(int msec) {
        int line = -1;
        while (line + 1 < lines.size() && lines.get(line + 1).beginTime <= msec) {
            line++;
        }
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = paint.getTextSize() * 1.8f;
        float centreY = getHeight() / 2f;
        int middle = Math.max(current, 0);
        for (int i = 0; i < lines.size(); i++) {
            float y = centreY + (i - middle) * lineHeight;
            if (y < 0 || y > getHeight() + lineHeight) {
                continue;
            }
            paint.setColor(i == current ? Color.parseColor("#FF962F") : Color.WHITE);
            canvas.drawText(lines.get(i).text == null ? "" : lines.get(i).text, getWidth() / 2f, y, paint);
        }
    }
}
