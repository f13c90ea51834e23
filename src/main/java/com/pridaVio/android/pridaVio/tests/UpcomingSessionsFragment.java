package com.pridaVio.android.pridaVio.tests;

/**
 * The upcoming tab of the online sessions screen: lists the sessions the activity hands over
 * the same way as the past tab, each row with its countdown and Join button.
 */
public class UpcomingSessionsFragment extends PastSessionsFragment {
}
