package com.fentarix.rail.android.ui.fragment.live;

/**
 * Empty bus event marking a successful departure board request.
 */
public final class LiveTrainsEvents$DepartureBoardRequestSuccessEvent {}
