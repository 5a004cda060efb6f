/*
 * A coroutine body that, when run in a scope, starts two child coroutines. NestedScrollNode.p0
 * builds it with a bounds lambda and runs it through z_2.f. create copies the captured node,
 * layout result, lookup and bounds lambda into a new instance and keeps the scope argument, which
 * invokeSuspend then casts back. The first child runs LayoutSuspendLambda with the layout result
 * and lookup. The second runs BoundsRequestLambda with the bounds lambda.
 */
package app.scroll;

import C3.Unit;

import D.m_2;

import D0.J_2;
import D0.j0_2;

import G3.Continuation;

import H3.CoroutineSingletons;

import I3.SuspendLambda;

import P3.Function2;

import Q2.ResultKt;

import a4.CoroutineScope;
import a4.z_2;

public final class LaunchSuspendLambda extends SuspendLambda implements Function2 {
    /**
     * Set only by create, so the body can read it only on an instance built there. invokeSuspend
     * casts it to CoroutineScope.
     */
    public Object scope;
    public final NestedScrollNode node;
    public final j0_2 layoutResult;
    public final J_2 offsetLookup;
    public final m_2 boundsLambda;

    public LaunchSuspendLambda(NestedScrollNode node, j0_2 layoutResult, J_2 offsetLookup, m_2 boundsLambda, Continuation continuation) {
        super(2, continuation);
        this.node = node;
        this.layoutResult = layoutResult;
        this.offsetLookup = offsetLookup;
        this.boundsLambda = boundsLambda;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        J_2 offsetLookup = this.offsetLookup;
        m_2 boundsLambda = this.boundsLambda;
        j0_2 layoutResult = this.layoutResult;
        LaunchSuspendLambda launchSuspendLambda = new LaunchSuspendLambda(this.node, layoutResult, offsetLookup, boundsLambda, continuation);
        launchSuspendLambda.scope = obj;
        return launchSuspendLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a new instance through create instead of running this one, so the scope
        // field is filled before invokeSuspend reads it.
        return ((LaunchSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        j0_2 layoutResult = this.layoutResult;
        J_2 offsetLookup = this.offsetLookup;
        NestedScrollNode node = this.node;
        // Starts both child coroutines in the new scope
        z_2.r(coroutineScope, null, new LayoutSuspendLambda(node, layoutResult, offsetLookup, null), 3);
        m_2 boundsLambda = this.boundsLambda;
        // The first z_2.r result is dropped, and only the second one becomes the body's result.
        return z_2.r(coroutineScope, null, new BoundsRequestLambda(node, boundsLambda, null), 3);
    }
}
