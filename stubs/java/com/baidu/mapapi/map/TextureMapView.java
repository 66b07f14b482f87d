// Stand-in for the Baidu map SDK's TextureMapView: a plain view that draws the overlays its
// BaiduMap keeps around the map status's centre, and turns a tap into a marker or map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background here, so resume and pause have nothing to do. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Pixels per degree of longitude at the status's zoom (256 px world at zoom 0). */
    private static double scale(MapStatus s) {
        return 256 * Math.pow(2, s.zoom) / 360;
    }

    private static double cos(MapStatus s) {
        return Math.cos(Math.toRadians(s.target.latitude));
    }

    private float x(LatLng p, MapStatus s) {
        return (float) (getWidth() / 2.0 + (p.longitude - s.target.longitude) * scale(s));
    }

    private float y(LatLng p, MapStatus s) {
        return (float) (getHeight() / 2.0 - (p.latitude - s.target.latitude) * scale(s) / cos(s));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        MapStatus s = map.getMapStatus();
        if (s == null) {
            return;
        }
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Circle) {
                Circle c = (Circle) o;
                float r = (float) (c.radius * scale(s) / (111320 * cos(s)));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.fillColor);
                canvas.drawCircle(x(c.center, s), y(c.center, s), r, paint);
                if (c.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(c.stroke.strokeWidth);
                    paint.setColor(c.stroke.color);
                    canvas.drawCircle(x(c.center, s), y(c.center, s), r, paint);
                }
            } else if (o instanceof Marker && ((Marker) o).icon != null) {
                Marker m = (Marker) o;
                Bitmap b = m.icon.getBitmap();
                canvas.drawBitmap(b, x(m.position, s) - b.getWidth() / 2f, y(m.position, s) - b.getHeight(), null);
            }
        }
        InfoWindow w = map.infoWindow;
        if (w != null && w.bitmap != null) {
            Bitmap b = w.bitmap.getBitmap();
            canvas.drawBitmap(b, x(w.position, s) - b.getWidth() / 2f, y(w.position, s) + w.yOffset - b.getHeight(), null);
        }
    }

    /** A tap on a marker's icon clicks the marker, anywhere else it clicks the map at that point. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MapStatus s = map.getMapStatus();
        if (event.getAction() != MotionEvent.ACTION_UP || s == null) {
            return true;
        }
        float ex = event.getX(), ey = event.getY();
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker && ((Marker) overlays.get(i)).icon != null) {
                Marker m = (Marker) overlays.get(i);
                Bitmap b = m.icon.getBitmap();
                float left = x(m.position, s) - b.getWidth() / 2f, bottom = y(m.position, s);
                if (ex >= left && ex <= left + b.getWidth() && ey >= bottom - b.getHeight() && ey <= bottom) {
                    map.clickMarker(m);
                    return true;
                }
            }
        }
        map.clickMap(new LatLng(s.target.latitude - (ey - getHeight() / 2.0) * cos(s) / scale(s),
                s.target.longitude + (ex - getWidth() / 2.0) / scale(s)));
        return true;
    }
}
