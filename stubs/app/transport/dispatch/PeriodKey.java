// Stand-in for ExoPlayer's MediaPeriodId: identifies one period by its uid.
package app.transport.dispatch;

public final class PeriodKey {
    public final Object periodUid;

    public PeriodKey(Object periodUid) {
        this.periodUid = periodUid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PeriodKey && periodUid.equals(((PeriodKey) other).periodUid);
    }

    @Override
    public int hashCode() {
        return periodUid.hashCode();
    }
}
