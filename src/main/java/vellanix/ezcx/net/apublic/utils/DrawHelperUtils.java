/*
 * Appends a semicircle from a start point to an end point onto an Android Path as two cubic Bézier
 * quarter-arcs, bulging to the side chosen by the flag. The path's current point should already be
 * the start point, since cubicTo continues from there.
 */
package vellanix.ezcx.net.apublic.utils;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * 画图工具类
 */

public class DrawHelperUtils {
    /**
     * 画半圆
     * @param sP 开始点
     * @param eP 结束点
     * @param path 路径
     * @param lr 拐法
     */
    public static void drawPartCircle(PointF sP, PointF eP, Path path, boolean lr) {
        // The midpoint is the circle centre and r is half the start-to-end distance; for example,
        // start (0,0) and end (0,10) give centre (0,5) and r 5.
        PointF p = new PointF(sP.x + (eP.x - sP.x) / 2, sP.y + (eP.y - sP.y) / 2);
        float r = (float) Math.sqrt(Math.pow(p.x - sP.x, 2) + Math.pow(p.y - sP.y, 2));
        // Well-known constant for approximating a quarter circle with one cubic curve: control
        // points sit r times c from the endpoints along the tangents.
        float c = 0.55191505f;
        float r_c = r * c;
        // Only an exactly vertical chord takes this branch; every other chord, including a
        // diagonal one, is drawn as if horizontal, with f set by the x direction.
        if (sP.x == eP.x) {
            boolean ud = eP.y - sP.y > 0;
            int f = 1;
            if (ud) {
                f = 1;
            } else {
                f = -1;
            }
            if (lr) {
                path.cubicTo(sP.x + f * r_c, sP.y, p.x + f * r, p.y - f * r_c, p.x + f * r, p.y);
                path.cubicTo(p.x + f * r, p.y + f * r_c, eP.x + f * r_c, eP.y, eP.x, eP.y);
            } else {
                path.cubicTo(sP.x - f * r_c, sP.y, p.x - f * r, p.y - f * r_c, p.x - f * r, p.y);
                path.cubicTo(p.x - f * r, p.y + f * r_c, eP.x - f * r_c, eP.y, eP.x, eP.y);
            }
        } else {
            boolean toRight = eP.x - sP.x > 0;
            int f = 1;
            if (toRight) {
                f = 1;
            } else {
                f = -1;
            }
            if (lr) {
                path.cubicTo(sP.x, sP.y - f * r_c, p.x - f * r_c, p.y - f * r, p.x, p.y - f * r);
                path.cubicTo(p.x + f * r_c, p.y - f * r, eP.x, eP.y - f * r_c, eP.x, eP.y);
            } else {
                path.cubicTo(sP.x, sP.y + f * r_c, p.x - f * r_c, p.y + f * r, p.x, p.y + f * r);
                path.cubicTo(p.x + f * r_c, p.y + f * r, eP.x, eP.y + f * r_c, eP.x, eP.y);
            }
        }
    }
}
