/*
 * Renders an SVG resource into a bitmap scaled to fit a requested size. Each decode method parses
 * the resource with SVGBuilder, optionally swapping one colour for another, and passes the parsed
 * SVG to drawScaledBitmap. drawScaledBitmap sizes the bitmap from the SVG limits and draws the
 * picture into it. No state is kept between calls.
 */
package net.sytaza.identity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;

public class BitmapScaler {
    public static Bitmap decodeFitBitmap(Resources res, int resId, int requestedWidth, int requestedHeight)
    {
        return decodeScaledBitmap(res, resId, requestedWidth, requestedHeight, ScaleType.FIT_CENTER);
    }

    public static Bitmap decodeScaledBitmap(Resources res, int resId, int requestedWidth, int requestedHeight, ScaleType scaleType)
    {
        return drawScaledBitmap(new SVGBuilder().readFromResource(res, resId).build(), resId, requestedWidth, requestedHeight, scaleType);
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int requestedWidth, int requestedHeight, ScaleType scaleType, int searchColor, int replaceColor)
    {
        return drawScaledBitmap(new SVGBuilder().readFromResource(res, resId).setColorSwap(searchColor, replaceColor).build(), resId, requestedWidth, requestedHeight, scaleType);
    }

    public static Bitmap drawScaledBitmap(SVG svg, int resId, int requestedWidth, int requestedHeight, ScaleType scaleType)
    {
        // generate svg bitmap
        Bitmap bitmap = null;
        Canvas mCanvas = null; 

        RectF rBounds = svg.getLimits();
        Bitmap.Config bConfig = Bitmap.Config.ARGB_8888;

        // With a zero or negative width or height nothing is drawn and null is returned.
        if(requestedWidth > 0 && requestedHeight > 0) {
            switch(scaleType) {
            case FIT_CENTER:
            default:
                // other scale types get the fitted picture too; the view applies its own type to it
                //determine scaling
                float factorWidth = rBounds.width() / (float)requestedWidth;
                float factorHeight = rBounds.height() / (float)requestedHeight;

                float scale = 1;
                // Scale by the axis with the larger ratio so the whole picture fits inside the
                // request; e.g. bounds 200x100 into 100x100 give factors 2 and 1, so scale =
                // 100/200 = 0.5 and the bitmap is 100x50.
                if(factorWidth < factorHeight)
                {
                    scale = (float)requestedHeight / rBounds.height();
                } else {
                    scale = (float)requestedWidth / rBounds.width();
                }

                //initialize canvas
                bitmap = Bitmap.createBitmap((int)Math.ceil((double)rBounds.width() * scale), (int)Math.ceil((double)rBounds.height() * scale), bConfig);
                mCanvas = new Canvas(bitmap);
                // The scale is set before the translate, so the offset is in SVG units and the
                // bounds' corner lands at the bitmap's origin.
                mCanvas.scale(scale, scale);

                //move the top left corner of the bounds to the origin
                mCanvas.translate(-rBounds.left, -rBounds.top);
                break;
            }
            //draw in canvas
            svg.getPicture().draw(mCanvas);
        }
        return bitmap;
    } 
}
