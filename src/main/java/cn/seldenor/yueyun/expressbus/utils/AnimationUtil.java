package cn.seldenor.yueyun.expressbus.utils;

/**
 * The express module's name for the shared slide animations (moveToViewBottom, moveToViewLocation),
 * which live in apublic.
 */
public class AnimationUtil extends vellanix.ezcx.net.apublic.utils.AnimationUtil {
}
