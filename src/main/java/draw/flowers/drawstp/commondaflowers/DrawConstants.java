/*
 * Static settings and buffers for the whole process: folder names, the name used in notification
 * text, the animation switch read by DrawUtils.animateRotate, and the SVG path lists that
 * SvgLoader fills.
 */
package draw.flowers.drawstp.commondaflowers;

import java.util.ArrayList;

public class DrawConstants
{
    public static String appFolder = "flowers_draw";
    public static String svgAssetsFolder = "image_svg_assets";
    public static String defaultCategory = "category_one";

    public static ArrayList<Integer> pathCounts=new ArrayList<>();
    public static ArrayList<String> svgPaths=new ArrayList<>();

    public static boolean animationsEnabled = true;

    public static String defaultDrawingName = "Graffiti Name";
}
