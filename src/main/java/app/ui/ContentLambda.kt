/*
 * Captures fifteen values and, when called with an owner cast to S.o_2 and an integer, forwards
 * all of them to Q2.t_2.b together with two flags derived from appStringsSerializer and canEdit.
 * The second argument is converted to Int, but its value is not used.
 */
package app.ui

import B.k0_2

/**
 * super(2) matches the two-argument function type, and both arguments arrive as Any? and are cast
 * inside invoke.
 */
class ContentLambda : kotlin.jvm.internal.Lambda<Any?>, (Any?, Any?) -> Any? {
    @JvmField val primaryColor: e0.p_2;
    @JvmField val texts: D_2;
    @JvmField val subheadTextStyle: k0_2;
    @JvmField val linkTextStyle: Boolean;
    @JvmField val dimOverlayLevel: x.l_2;
    @JvmField val extraDimOverlayLevel: Boolean;
    @JvmField val activeScrollPercent: v.l_2;
    @JvmField val activeExtraScrollPercent: e0.f_2;
    @JvmField val timeFormatLong: B.g;
    @JvmField val canLike: e0.g;
    @JvmField val statusBgColor: B.e_2;
    @JvmField val difficultyDialogTooltip: P3.c_2;
    /**
     * appStringsSerializer and canEdit go through S.b_2.z before use, while sendEvent is passed
     * unchanged as the last argument.
     */
    @JvmField val appStringsSerializer: Int;
    @JvmField val canEdit: Int;
    @JvmField val sendEvent: Int;

    constructor(primaryColor: e0.p_2, texts: D_2, subheadTextStyle: k0_2, linkTextStyle: Boolean, dimOverlayLevel: x.l_2, extraDimOverlayLevel: Boolean, activeScrollPercent: v.l_2, activeExtraScrollPercent: e0.f_2, timeFormatLong: B.g, canLike: e0.g, statusBgColor: B.e_2, difficultyDialogTooltip: P3.c_2, appStringsSerializer: Int, canEdit: Int, sendEvent: Int) : super(2) {
        this.primaryColor = primaryColor
        this.texts = texts
        this.subheadTextStyle = subheadTextStyle
        this.linkTextStyle = linkTextStyle
        this.dimOverlayLevel = dimOverlayLevel
        this.extraDimOverlayLevel = extraDimOverlayLevel
        this.activeScrollPercent = activeScrollPercent
        this.activeExtraScrollPercent = activeExtraScrollPercent
        this.timeFormatLong = timeFormatLong
        this.canLike = canLike
        this.statusBgColor = statusBgColor
        this.difficultyDialogTooltip = difficultyDialogTooltip
        this.appStringsSerializer = appStringsSerializer
        this.canEdit = canEdit
        this.sendEvent = sendEvent
    }

    /**
     * A first argument that is not an S.o_2, or a second that is not a Number, throws
     * ClassCastException. The lowest bit is forced on before z, so appStringsSerializer 6 becomes
     * 7, while 7 stays 7.
     */
    override fun invoke(composer: Any?, i: Any?): Any? {
        val owner = composer as S.o_2
        (i as Number).toInt()
        // re-runs the content with refreshed change flags
        val changed = S.b_2.z(this.appStringsSerializer or 1)
        // canEdit is passed to z without the forced bit.
        val changed1 = S.b_2.z(this.canEdit)
        // Arguments follow the field order, with owner and the two flags inserted just before
        // sendEvent.
        Q2.t_2.b(this.primaryColor, this.texts, this.subheadTextStyle, this.linkTextStyle, this.dimOverlayLevel, this.extraDimOverlayLevel, this.activeScrollPercent, this.activeExtraScrollPercent, this.timeFormatLong, this.canLike, this.statusBgColor, this.difficultyDialogTooltip, owner, changed, changed1, this.sendEvent)
        return Unit
    }
}
