package app.icons;

import app.checkout2.ItemMapper;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import l0.L_2;
import l0.p_2;

import r0.H_2;
import r0.e_2;
import r0.f_2;
import r0.g;
import r0.j;
import r0.k_2;
import r0.l_2;
import r0.o_2;

/**
 * Holds 24x24 vector icons built once when the class loads; every path is drawn in a 24-unit
 * viewport.
 */
public abstract class IconCatalog {
    public static final f_2 boxIcon;
    public static final f_2 chatIcon;
    public static final f_2 cartIcon;
    public static final f_2 checkIcon;
    public static final f_2 chevronLeftIcon;
    public static final f_2 copyIcon;
    public static final f_2 docIcon;
    public static final f_2 editIcon;
    public static final f_2 gridIcon;
    public static final f_2 closeIcon;
    public static final f_2 heartFilledIcon;
    public static final f_2 heartIcon;
    public static final f_2 homeIcon;
    public static final f_2 imageIcon;
    public static final f_2 pinIcon;
    public static final f_2 profileIcon;
    public static final f_2 repeatIcon;
    public static final f_2 searchIcon;
    public static final f_2 sendIcon;
    public static final f_2 shareIcon;
    public static final f_2 slidersIcon;
    public static final f_2 tagIcon;
    public static final f_2 trashIcon;
    public static final f_2 sparklesIcon;
    public static final f_2 clipIcon;

    static {
        // Each icon uses a 24x24 size and a 24x24 viewport, so path coordinates map one to one
        // onto the icon size.
        e_2 iconDrawScope = new e_2("home", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope, new IconFunction(12));
        homeIcon = iconDrawScope.b();
        gridIcon = buildIcon("grid", new IconFunction(21));
        e_2 iconDrawScope2 = new e_2("cart", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope2, new IconFunction(19));
        addDefaultStrokedPath(iconDrawScope2, new IconFunction(20));
        addDefaultStrokedPath(iconDrawScope2, new IconFunction(22));
        cartIcon = iconDrawScope2.b();
        e_2 iconDrawScope3 = new e_2("profile", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope3, new IconLambda(11));
        addDefaultStrokedPath(iconDrawScope3, new IconLambda(12));
        profileIcon = iconDrawScope3.b();
        e_2 iconDrawScope4 = new e_2("search", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        // Search uses a heavier stroke of 2.1 instead of the default 1.9.
        addStrokedPath(iconDrawScope4, 2.1f, new IconFunction(5));
        addStrokedPath(iconDrawScope4, 2.1f, new IconFunction(6));
        searchIcon = iconDrawScope4.b();
        e_2 iconDrawScope5 = new e_2("pin", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope5, new IconFunction(13));
        addDefaultStrokedPath(iconDrawScope5, new IconFunction(14));
        pinIcon = iconDrawScope5.b();
        e_2 iconDrawScope6 = new e_2("chat", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope6, new IconLambda(15));
        chatIcon = iconDrawScope6.b();
        e_2 iconDrawScope7 = new e_2("heart", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope7, 1.8f, new IconLambda(14));
        heartIcon = iconDrawScope7.b();
        // The filled heart is a single filled path without stroke.
        e_2 iconDrawScope8 = new e_2("heartFilled", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        // The filled heart gets a fill color and no stroke, unlike the outlined heart above.
        L_2 solidColor = new L_2(p_2.b);
        int fillType = H_2.a;
        ArrayList arrayList = new ArrayList(32);
        // Starts at the bottom tip (12, 20.5), curves up the left side, arcs over both lobes with
        // radius 4.7 through the top notch at (12, 6.6), then curves back down to the tip.
        arrayList.add(new o_2(12.0f, 20.5f));
        arrayList.add(new l_2(12.0f, 20.5f, 3.5f, 15.0f, 3.5f, 9.2f));
        arrayList.add(new j(4.7f, 4.7f, 0.0f, false, true, 12.0f, 6.6f));
        arrayList.add(new j(4.7f, 4.7f, 0.0f, false, true, 20.5f, 9.2f));
        arrayList.add(new l_2(20.5f, 15.0f, 12.0f, 20.5f, 12.0f, 20.5f));
        // Closes the path so the fill has no gap at the tip.
        arrayList.add(k_2.c);
        e_2.a(iconDrawScope8, arrayList, solidColor, null, 0.0f, 0, 0);
        heartFilledIcon = iconDrawScope8.b();
        // Sparkles: three filled star shapes.
        e_2 iconDrawScope9 = new e_2("sparkles", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        L_2 solidColor2 = new L_2(p_2.b);
        // Large star centred at (11, 10): points reach 7 units out to x 4..18 and y 3..17, with
        // inner corners 1.9 from the centre.
        g pathBuilder = new g();
        pathBuilder.f(11.0f, 3.0f);
        pathBuilder.e(12.9f, 8.1f);
        pathBuilder.e(18.0f, 10.0f);
        pathBuilder.e(12.9f, 11.9f);
        pathBuilder.e(11.0f, 17.0f);
        pathBuilder.e(9.1f, 11.9f);
        pathBuilder.e(4.0f, 10.0f);
        pathBuilder.e(9.1f, 8.1f);
        pathBuilder.c();
        e_2.a(iconDrawScope9, pathBuilder.a, solidColor2, null, 0.0f, 0, 0);
        L_2 solidColor3 = new L_2(p_2.b);
        // Small star centred at (18, 17), reaching 3 units in each direction.
        g pathBuilder2 = new g();
        pathBuilder2.f(18.0f, 14.0f);
        pathBuilder2.e(18.9f, 16.1f);
        pathBuilder2.e(21.0f, 17.0f);
        pathBuilder2.e(18.9f, 17.9f);
        pathBuilder2.e(18.0f, 20.0f);
        pathBuilder2.e(17.1f, 17.9f);
        pathBuilder2.e(15.0f, 17.0f);
        pathBuilder2.e(17.1f, 16.1f);
        pathBuilder2.c();
        e_2.a(iconDrawScope9, pathBuilder2.a, solidColor3, null, 0.0f, 0, 0);
        L_2 solidColor4 = new L_2(p_2.b);
        // Smallest star centred at (18.5, 5), reaching 2 units in each direction.
        g pathBuilder3 = new g();
        pathBuilder3.f(18.5f, 3.0f);
        pathBuilder3.e(19.1f, 4.4f);
        pathBuilder3.e(20.5f, 5.0f);
        pathBuilder3.e(19.1f, 5.6f);
        pathBuilder3.e(18.5f, 7.0f);
        pathBuilder3.e(17.9f, 5.6f);
        pathBuilder3.e(16.5f, 5.0f);
        pathBuilder3.e(17.9f, 4.4f);
        pathBuilder3.c();
        e_2.a(iconDrawScope9, pathBuilder3.a, solidColor4, null, 0.0f, 0, 0);
        sparklesIcon = iconDrawScope9.b();
        e_2 iconDrawScope10 = new e_2("repeat", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope10, 1.8f, new IconLambda(9));
        addStrokedPath(iconDrawScope10, 1.8f, new IconLambda(10));
        repeatIcon = iconDrawScope10.b();
        e_2 iconDrawScope11 = new e_2("image", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope11, 1.6f, new IconFunction(23));
        addStrokedPath(iconDrawScope11, 1.6f, new IconFunction(24));
        addStrokedPath(iconDrawScope11, 1.6f, new IconFunction(25));
        imageIcon = iconDrawScope11.b();
        e_2 iconDrawScope12 = new e_2("chevronLeft", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope12, 2.2f, new IconLambda(16));
        chevronLeftIcon = iconDrawScope12.b();
        e_2 iconDrawScope13 = new e_2("check", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope13, 2.6f, new IconLambda(17));
        checkIcon = iconDrawScope13.b();
        // The sliders icon is built by a mapper from another package rather than by one of the
        // local icon lambdas.
        slidersIcon = buildIcon("sliders", new ItemMapper(29));
        e_2 iconDrawScope14 = new e_2("tag", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope14, 1.8f, new IconFunction(3));
        addStrokedPath(iconDrawScope14, 1.8f, new IconFunction(4));
        tagIcon = iconDrawScope14.b();
        e_2 iconDrawScope15 = new e_2("share", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope15, 1.9f, new IconLambda(6));
        addStrokedPath(iconDrawScope15, 1.9f, new IconLambda(7));
        addStrokedPath(iconDrawScope15, 1.9f, new IconLambda(8));
        shareIcon = iconDrawScope15.b();
        docIcon = buildIcon("doc", new IconFunction(10));
        e_2 iconDrawScope16 = new e_2("box", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope16, new IconFunction(26));
        addDefaultStrokedPath(iconDrawScope16, new IconFunction(27));
        addDefaultStrokedPath(iconDrawScope16, new IconFunction(28));
        boxIcon = iconDrawScope16.b();
        e_2 iconDrawScope17 = new e_2("bars", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope17, 2.2f, new IconFunction(8));
        addStrokedPath(iconDrawScope17, 2.2f, new IconFunction(9));
        addStrokedPath(iconDrawScope17, 2.2f, new IconFunction(11));
        // The bars icon is built, but its result is not kept in any field.
        iconDrawScope17.b();
        e_2 iconDrawScope18 = new e_2("bell", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope18, new IconFunction(17));
        addDefaultStrokedPath(iconDrawScope18, new IconFunction(18));
        // The bell icon is built, but its result is not kept in any field.
        iconDrawScope18.b();
        e_2 iconDrawScope19 = new e_2("clip", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope19, new IconFunction(7));
        clipIcon = iconDrawScope19.b();
        e_2 iconDrawScope20 = new e_2("send", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope20, 2.1f, new IconLambda(4));
        addStrokedPath(iconDrawScope20, 2.1f, new IconLambda(5));
        sendIcon = iconDrawScope20.b();
        e_2 iconDrawScope21 = new e_2("edit", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope21, new IconFunction(15));
        addDefaultStrokedPath(iconDrawScope21, new IconFunction(16));
        editIcon = iconDrawScope21.b();
        trashIcon = buildIcon("trash", new IconLambda(2));
        e_2 iconDrawScope22 = new e_2("close", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addStrokedPath(iconDrawScope22, 2.1f, new IconLambda(1));
        addStrokedPath(iconDrawScope22, 2.1f, new IconLambda(3));
        closeIcon = iconDrawScope22.b();
        e_2 iconDrawScope23 = new e_2("copy", 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        addDefaultStrokedPath(iconDrawScope23, new IconFunction(29));
        // Copy mixes both lambda kinds, each adding one stroked path to the same icon.
        addDefaultStrokedPath(iconDrawScope23, new IconLambda(0));
        copyIcon = iconDrawScope23.b();
    }

    public static final f_2 getTag() {
        return tagIcon;
    }

    /**
     * Default stroke width for outlined icons is 1.9.
     */
    public static void addDefaultStrokedPath(e_2 iconDrawScope, Function1 function1) {
        addStrokedPath(iconDrawScope, 1.9f, function1);
    }

    // Adds an unfilled path, stroked with the given width, whose nodes are produced by the block.
    public static final void addStrokedPath(e_2 iconDrawScope, float strokeWidth, Function1 function1) {
        L_2 solidColor = new L_2(p_2.b);
        int fillType = H_2.a;
        g pathBuilder = new g();
        // The block only adds nodes to the builder; nothing is drawn if it adds none.
        function1.invoke(pathBuilder);
        e_2.a(iconDrawScope, pathBuilder.a, null, solidColor, strokeWidth, 1, 1);
    }

    /**
     * Unlike addStrokedPath, the block receives the whole icon scope and must add its own paths
     * with their own styles.
     */
    public static final f_2 buildIcon(String name, Function1 function1) {
        e_2 iconDrawScope = new e_2(name, 24, 24, 24.0f, 24.0f, 0L, 0, false, 224);
        function1.invoke(iconDrawScope);
        return iconDrawScope.b();
    }
}
