/*
 * Builds a fixed set of vector icons once, when the class is first loaded, and publishes them as
 * static constants plus alias constants that point at the same objects. Most icons follow the same
 * steps: make a builder with the size arguments 24, 24, 24.0f, 24.0f, run one or more path blocks
 * through addStrokedPath or addDefaultStrokedPath, then call build. The filled heart and the
 * sparkles add filled paths by hand instead. Grid, sliders, doc and trash each hand a single block
 * to buildIcon.
 */
package app.icons;

import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.graphics.vector.PathNode;

import app.checkout2.CartDeadlineLineTwoLambda;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public abstract class IconCatalog {
    public static final ImageVector boxIcon;
    public static final ImageVector chatIcon;
    public static final ImageVector cartIcon;
    public static final ImageVector checkIcon;
    public static final ImageVector chevronLeftIcon;
    public static final ImageVector copyIcon;
    public static final ImageVector docIcon;
    public static final ImageVector editIcon;
    public static final ImageVector gridIcon;
    public static final ImageVector closeIcon;
    public static final ImageVector heartFilledIcon;
    public static final ImageVector heartIcon;
    public static final ImageVector homeIcon;
    public static final ImageVector imageIcon;
    public static final ImageVector pinIcon;
    public static final ImageVector profileIcon;
    public static final ImageVector repeatIcon;
    public static final ImageVector searchIcon;
    public static final ImageVector sendIcon;
    public static final ImageVector shareIcon;
    public static final ImageVector slidersIcon;
    public static final ImageVector tagIcon;
    public static final ImageVector trashIcon;
    public static final ImageVector sparklesIcon;
    public static final ImageVector clipIcon;
    public static final ImageVector starIcon;
    public static final ImageVector headsetIcon;
    public static final ImageVector botIcon;

    static {
        // Each stroked icon keeps this order: create the builder, add the paths, then build. Paths
        // added later are drawn over earlier ones, and build comes only after every path is added.
        ImageVector.Builder iconDrawScope = VectorBuilders.builder("home", 24, 24, 24.0f, 24.0f);
        // Home is a single path at the default width 1.9 set by addDefaultStrokedPath.
        addDefaultStrokedPath(iconDrawScope, new IconFunction(12));
        homeIcon = iconDrawScope.build();
        // Grid goes through buildIcon, so its block receives the ImageVector.Builder itself and
        // adds its own paths rather than filling a PathBuilder.
        gridIcon = buildIcon("grid", new IconFunction(21));
        ImageVector.Builder iconDrawScope2 = VectorBuilders.builder("cart", 24, 24, 24.0f, 24.0f);
        // Cart is three separate default-width paths on one builder; each call gets its own
        // PathBuilder, so the three shapes are not joined into one path.
        addDefaultStrokedPath(iconDrawScope2, new IconFunction(19));
        addDefaultStrokedPath(iconDrawScope2, new IconFunction(20));
        addDefaultStrokedPath(iconDrawScope2, new IconFunction(22));
        cartIcon = iconDrawScope2.build();
        ImageVector.Builder iconDrawScope3 = VectorBuilders.builder("profile", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope3, new IconLambda(11));
        addDefaultStrokedPath(iconDrawScope3, new IconLambda(12));
        profileIcon = iconDrawScope3.build();
        ImageVector.Builder iconDrawScope4 = VectorBuilders.builder("search", 24, 24, 24.0f, 24.0f);
        // Search strokes at 2.1, heavier than the default 1.9.
        addStrokedPath(iconDrawScope4, 2.1f, new IconFunction(5));
        addStrokedPath(iconDrawScope4, 2.1f, new IconFunction(6));
        searchIcon = iconDrawScope4.build();
        ImageVector.Builder iconDrawScope5 = VectorBuilders.builder("pin", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope5, new IconFunction(13));
        addDefaultStrokedPath(iconDrawScope5, new IconFunction(14));
        pinIcon = iconDrawScope5.build();
        ImageVector.Builder iconDrawScope6 = VectorBuilders.builder("chat", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope6, new IconLambda(15));
        chatIcon = iconDrawScope6.build();
        ImageVector.Builder iconDrawScope7 = VectorBuilders.builder("heart", 24, 24, 24.0f, 24.0f);
        addStrokedPath(iconDrawScope7, 1.8f, new IconLambda(14));
        heartIcon = iconDrawScope7.build();
        // The filled heart is a single filled path without stroke.
        ImageVector.Builder iconDrawScope8 = VectorBuilders.builder("heartFilled", 24, 24, 24.0f, 24.0f);
        // The brush goes in the fill slot and the stroke slot is null with width 0, the reverse of
        // addStrokedPath, so the shape is painted solid rather than outlined.
        Brush solidColor = VectorBuilders.blackBrush();
        // 32 is only the starting capacity; six nodes are added.
        ArrayList arrayList = new ArrayList(32);
        // Traced: start at the bottom tip (12, 20.5), curve up the left side to (3.5, 9.2), arc
        // with radius 4.7 over the left lobe to the centre dip (12, 6.6), arc again over the right
        // lobe to (20.5, 9.2), curve back to the tip and close. The points mirror about x = 12.
        arrayList.add(new PathNode.MoveTo(12.0f, 20.5f));
        arrayList.add(new PathNode.CurveTo(12.0f, 20.5f, 3.5f, 15.0f, 3.5f, 9.2f));
        // Both arcs use the small-arc, positive-sweep flags. The chord from (3.5, 9.2) to (12,
        // 6.6) is about 8.9 long, under the 9.4 diameter, so the radius 4.7 fits without being
        // scaled up.
        arrayList.add(new PathNode.ArcTo(4.7f, 4.7f, 0.0f, false, true, 12.0f, 6.6f));
        arrayList.add(new PathNode.ArcTo(4.7f, 4.7f, 0.0f, false, true, 20.5f, 9.2f));
        arrayList.add(new PathNode.CurveTo(20.5f, 15.0f, 12.0f, 20.5f, 12.0f, 20.5f));
        arrayList.add(PathNode.Close.INSTANCE);
        VectorBuilders.addPath(iconDrawScope8, arrayList, solidColor, null, 0.0f, 0, 0);
        heartFilledIcon = iconDrawScope8.build();
        // Sparkles: three filled star shapes.
        ImageVector.Builder iconDrawScope9 = VectorBuilders.builder("sparkles", 24, 24, 24.0f, 24.0f);
        Brush solidColor2 = VectorBuilders.blackBrush();
        // Each star is eight points alternating between four tips and four inner corners around a
        // centre. This one is centred at (11, 10), with tips 7 units out and inner corners 1.9
        // units off on each axis.
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(11.0f, 3.0f);
        pathBuilder.lineTo(12.9f, 8.1f);
        pathBuilder.lineTo(18.0f, 10.0f);
        pathBuilder.lineTo(12.9f, 11.9f);
        pathBuilder.lineTo(11.0f, 17.0f);
        pathBuilder.lineTo(9.1f, 11.9f);
        pathBuilder.lineTo(4.0f, 10.0f);
        pathBuilder.lineTo(9.1f, 8.1f);
        pathBuilder.close();
        // Each star is added as its own filled path, in the same fill-only form as the filled
        // heart.
        VectorBuilders.addPath(iconDrawScope9, pathBuilder.getNodes(), solidColor2, null, 0.0f, 0, 0);
        Brush solidColor3 = VectorBuilders.blackBrush();
        // Second star, centred at (18, 17) with tips 3 units out.
        PathBuilder pathBuilder2 = new PathBuilder();
        pathBuilder2.moveTo(18.0f, 14.0f);
        pathBuilder2.lineTo(18.9f, 16.1f);
        pathBuilder2.lineTo(21.0f, 17.0f);
        pathBuilder2.lineTo(18.9f, 17.9f);
        pathBuilder2.lineTo(18.0f, 20.0f);
        pathBuilder2.lineTo(17.1f, 17.9f);
        pathBuilder2.lineTo(15.0f, 17.0f);
        pathBuilder2.lineTo(17.1f, 16.1f);
        pathBuilder2.close();
        VectorBuilders.addPath(iconDrawScope9, pathBuilder2.getNodes(), solidColor3, null, 0.0f, 0, 0);
        Brush solidColor4 = VectorBuilders.blackBrush();
        // Third star, centred at (18.5, 5) with tips 2 units out.
        PathBuilder pathBuilder3 = new PathBuilder();
        pathBuilder3.moveTo(18.5f, 3.0f);
        pathBuilder3.lineTo(19.1f, 4.4f);
        pathBuilder3.lineTo(20.5f, 5.0f);
        pathBuilder3.lineTo(19.1f, 5.6f);
        pathBuilder3.lineTo(18.5f, 7.0f);
        pathBuilder3.lineTo(17.9f, 5.6f);
        pathBuilder3.lineTo(16.5f, 5.0f);
        pathBuilder3.lineTo(17.9f, 4.4f);
        pathBuilder3.close();
        VectorBuilders.addPath(iconDrawScope9, pathBuilder3.getNodes(), solidColor4, null, 0.0f, 0, 0);
        sparklesIcon = iconDrawScope9.build();
        ImageVector.Builder iconDrawScope10 = VectorBuilders.builder("repeat", 24, 24, 24.0f, 24.0f);
        // Repeat uses 1.8 for both its paths, so the two parts match in weight.
        addStrokedPath(iconDrawScope10, 1.8f, new IconLambda(9));
        addStrokedPath(iconDrawScope10, 1.8f, new IconLambda(10));
        repeatIcon = iconDrawScope10.build();
        ImageVector.Builder iconDrawScope11 = VectorBuilders.builder("image", 24, 24, 24.0f, 24.0f);
        // Image strokes at 1.6, the thinnest width passed to addStrokedPath in this block.
        addStrokedPath(iconDrawScope11, 1.6f, new IconFunction(23));
        addStrokedPath(iconDrawScope11, 1.6f, new IconFunction(24));
        addStrokedPath(iconDrawScope11, 1.6f, new IconFunction(25));
        imageIcon = iconDrawScope11.build();
        ImageVector.Builder iconDrawScope12 = VectorBuilders.builder("chevronLeft", 24, 24, 24.0f, 24.0f);
        addStrokedPath(iconDrawScope12, 2.2f, new IconLambda(16));
        chevronLeftIcon = iconDrawScope12.build();
        ImageVector.Builder iconDrawScope13 = VectorBuilders.builder("check", 24, 24, 24.0f, 24.0f);
        // Check uses 2.6, the heaviest width passed to addStrokedPath in this block.
        addStrokedPath(iconDrawScope13, 2.6f, new IconLambda(17));
        checkIcon = iconDrawScope13.build();
        // Sliders hands the shared CartDeadlineLineTwoLambda.INSTANCE to buildIcon, so that block
        // is invoked with this icon's builder.
        slidersIcon = buildIcon("sliders", CartDeadlineLineTwoLambda.INSTANCE);
        ImageVector.Builder iconDrawScope14 = VectorBuilders.builder("tag", 24, 24, 24.0f, 24.0f);
        addStrokedPath(iconDrawScope14, 1.8f, new IconFunction(3));
        addStrokedPath(iconDrawScope14, 1.8f, new IconFunction(4));
        tagIcon = iconDrawScope14.build();
        ImageVector.Builder iconDrawScope15 = VectorBuilders.builder("share", 24, 24, 24.0f, 24.0f);
        // Share gives 1.9 explicitly, the same width that addDefaultStrokedPath uses.
        addStrokedPath(iconDrawScope15, 1.9f, new IconLambda(6));
        addStrokedPath(iconDrawScope15, 1.9f, new IconLambda(7));
        addStrokedPath(iconDrawScope15, 1.9f, new IconLambda(8));
        shareIcon = iconDrawScope15.build();
        docIcon = buildIcon("doc", new IconFunction(10));
        ImageVector.Builder iconDrawScope16 = VectorBuilders.builder("box", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope16, new IconFunction(26));
        addDefaultStrokedPath(iconDrawScope16, new IconFunction(27));
        addDefaultStrokedPath(iconDrawScope16, new IconFunction(28));
        boxIcon = iconDrawScope16.build();
        ImageVector.Builder iconDrawScope17 = VectorBuilders.builder("bars", 24, 24, 24.0f, 24.0f);
        addStrokedPath(iconDrawScope17, 2.2f, new IconFunction(8));
        addStrokedPath(iconDrawScope17, 2.2f, new IconFunction(9));
        addStrokedPath(iconDrawScope17, 2.2f, new IconFunction(11));
        iconDrawScope17.build();
        ImageVector.Builder iconDrawScope18 = VectorBuilders.builder("bell", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope18, new IconFunction(17));
        addDefaultStrokedPath(iconDrawScope18, new IconFunction(18));
        iconDrawScope18.build();
        ImageVector.Builder iconDrawScope19 = VectorBuilders.builder("clip", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope19, new IconFunction(7));
        clipIcon = iconDrawScope19.build();
        ImageVector.Builder iconDrawScope20 = VectorBuilders.builder("send", 24, 24, 24.0f, 24.0f);
        addStrokedPath(iconDrawScope20, 2.1f, new IconLambda(4));
        addStrokedPath(iconDrawScope20, 2.1f, new IconLambda(5));
        sendIcon = iconDrawScope20.build();
        ImageVector.Builder iconDrawScope21 = VectorBuilders.builder("edit", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope21, new IconFunction(15));
        addDefaultStrokedPath(iconDrawScope21, new IconFunction(16));
        editIcon = iconDrawScope21.build();
        // Trash, like grid, doc and sliders, is built by one block that receives the builder.
        trashIcon = buildIcon("trash", new IconLambda(2));
        ImageVector.Builder iconDrawScope22 = VectorBuilders.builder("close", 24, 24, 24.0f, 24.0f);
        addStrokedPath(iconDrawScope22, 2.1f, new IconLambda(1));
        addStrokedPath(iconDrawScope22, 2.1f, new IconLambda(3));
        closeIcon = iconDrawScope22.build();
        ImageVector.Builder iconDrawScope23 = VectorBuilders.builder("copy", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope23, new IconFunction(29));
        // Copy mixes one IconFunction and one IconLambda block; both are invoked with a
        // PathBuilder here, so either kind can fill a path.
        addDefaultStrokedPath(iconDrawScope23, new IconLambda(0));
        copyIcon = iconDrawScope23.build();
        ImageVector.Builder iconDrawScope24 = VectorBuilders.builder("star", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope24, new IconFunction(30));
        starIcon = iconDrawScope24.build();
        ImageVector.Builder iconDrawScope25 = VectorBuilders.builder("headset", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope25, new IconFunction(31));
        addDefaultStrokedPath(iconDrawScope25, new IconFunction(32));
        addDefaultStrokedPath(iconDrawScope25, new IconFunction(33));
        headsetIcon = iconDrawScope25.build();
        ImageVector.Builder iconDrawScope26 = VectorBuilders.builder("bot", 24, 24, 24.0f, 24.0f);
        addDefaultStrokedPath(iconDrawScope26, new IconFunction(34));
        addDefaultStrokedPath(iconDrawScope26, new IconFunction(35));
        addDefaultStrokedPath(iconDrawScope26, new IconFunction(36));
        botIcon = iconDrawScope26.build();
    }

    // The names the screens use for the icons above.
    public static final ImageVector ChevronLeft = chevronLeftIcon;
    /**
     * These alias initialisers run after the static block because they come later in the source.
     * Moved above it, they would copy null, since the icons would not yet be built.
     */
    public static final ImageVector backIcon = chevronLeftIcon;
    public static final ImageVector back = chevronLeftIcon;
    /**
     * ChevronLeft, backIcon, back and ArrowBack all hold the one chevron object, so they are equal
     * by reference.
     */
    public static final ImageVector ArrowBack = chevronLeftIcon;
    public static final ImageVector Tag = tagIcon;
    public static final ImageVector Promotions = tagIcon;
    public static final ImageVector Catalog = gridIcon;
    public static final ImageVector categories = gridIcon;
    public static final ImageVector Chat = chatIcon;
    public static final ImageVector Messages = chatIcon;
    public static final ImageVector Parcel = boxIcon;
    /**
     * Manager reuses the profile icon and CheckCircle reuses the plain check; no separate shape is
     * built for either.
     */
    public static final ImageVector Manager = profileIcon;
    public static final ImageVector Bot = botIcon;
    public static final ImageVector Star = starIcon;
    public static final ImageVector Headset = headsetIcon;
    public static final ImageVector attachIcon = clipIcon;
    public static final ImageVector location = pinIcon;
    public static final ImageVector search = searchIcon;
    public static final ImageVector imagePlaceholder = imageIcon;
    /**
     * favorite and Favorites are the outline heart; favoriteFilled is the separately built solid
     * one.
     */
    public static final ImageVector favorite = heartIcon;
    public static final ImageVector Favorites = heartIcon;
    public static final ImageVector favoriteFilled = heartFilledIcon;
    public static final ImageVector Repeat = repeatIcon;
    public static final ImageVector CheckCircle = checkIcon;

    /**
     * Returns the same instance as the chevronLeftIcon field and its aliases.
     */
    public static final ImageVector getChevronLeftIcon() {
        return chevronLeftIcon;
    }

    public static final ImageVector getTagIcon() {
        return tagIcon;
    }

    /**
     * 1.9 is the default stroke width; icons that need another weight call addStrokedPath
     * directly.
     */
    public static void addDefaultStrokedPath(ImageVector.Builder iconDrawScope, Function1 function1) {
        addStrokedPath(iconDrawScope, 1.9f, function1);
    }

    // Adds an unfilled path, stroked with the given width, whose nodes are produced by the block.
    public static final void addStrokedPath(ImageVector.Builder iconDrawScope, float strokeWidth, Function1 function1) {
        // A new brush and PathBuilder are made on each call, so nodes from one block never run
        // into the next path. The block has run fully before getNodes is read.
        Brush solidColor = VectorBuilders.blackBrush();
        PathBuilder pathBuilder = new PathBuilder();
        function1.invoke(pathBuilder);
        // Fill is null and the brush is passed as the stroke with the given width, so every path
        // added here is an outline.
        VectorBuilders.addPath(iconDrawScope, pathBuilder.getNodes(), null, solidColor, strokeWidth, 1, 1);
    }

    /**
     * The block gets the builder itself rather than a PathBuilder, so it must add whole paths; the
     * icon is built as soon as the block returns.
     */
    public static final ImageVector buildIcon(String name, Function1 function1) {
        ImageVector.Builder iconDrawScope = VectorBuilders.builder(name, 24, 24, 24.0f, 24.0f);
        function1.invoke(iconDrawScope);
        return iconDrawScope.build();
    }
}
