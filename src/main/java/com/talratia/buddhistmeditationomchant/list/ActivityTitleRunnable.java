package com.talratia.buddhistmeditationomchant.list;

/**
 * Carries a title to ListActivity.setActionBarSubtitle when posted. It keeps the activity referenced
 * until it runs.
 */
final class ActivityTitleRunnable implements Runnable {
    private final ListActivity activity;
    private final String title;

    private ActivityTitleRunnable(ListActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public static Runnable create(ListActivity activity, String title) {
        return new ActivityTitleRunnable(activity, title);
    }

    @Override
    public void run() {
        activity.setActionBarSubtitle(title);
    }
}
