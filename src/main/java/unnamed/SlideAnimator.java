package unnamed;

import android.os.SystemClock;

import psv.apps.expmanager.core.sortlistview.DragSortListView;

public class SlideAnimator implements Runnable
{

    final DragSortListView host;
    private float accelerationRatio;
    private float decelerationConstant;
    private float duration;
    private float accelerationConstant;
    private float linearOffset;
    private float linearSlope;
    private long startTime;
    private boolean cancelled;

    public SlideAnimator(DragSortListView listView, float ratio, int durationMillis)
    {
        host = listView;
        accelerationRatio = ratio;
        duration = durationMillis;
        // The ratio must lie strictly between 0 and 1. Example: 0.25 gives a constant of 2.667, a
        // slope of 1.333 and an offset of -0.1667, so both curves meet at 0.1667 when progress is
        // 0.25.
        decelerationConstant = 1.0F / (ratio * 2.0F * (1.0F - ratio));
        accelerationConstant = decelerationConstant;
        linearOffset = accelerationRatio / ((accelerationRatio - 1.0F) * 2.0F);
        linearSlope = 1.0F / (1.0F - accelerationRatio);
    }

    // Accelerates at the start, moves linearly in the middle and decelerates at the end.
    public float interpolate(float progress)
    {
        if(progress < accelerationRatio)
            return accelerationConstant * progress * progress;
        if(progress < 1.0F - accelerationRatio)
            return linearOffset + linearSlope * progress;
        else
            return 1.0F - decelerationConstant * (progress - 1.0F) * (progress - 1.0F);
    }

    public void onStart()
    {
    }

    public void onUpdate(float fraction, float smoothFraction)
    {
    }

    public void onStop()
    {
    }
    
    
    public void start()
    {
        startTime = SystemClock.uptimeMillis();
        cancelled = false;
        // Subclass state is set up before the first frame is posted.
        onStart();
        host.post(this);
    }

    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        // Cancelling only stops re-posting. onStop is not called.
        if(cancelled)
            return;
        long timeElapsed = SystemClock.uptimeMillis() - startTime;
        float normalizedTime = (float)timeElapsed / duration;
        // The last frame is forced to exactly (1, 1) however late it runs, and it is not
        // re-posted.
        if(normalizedTime >= 1.0F)
        {
            onUpdate(1.0F, 1.0F);
            onStop();
        } else
        {
            float interpolate = interpolate(normalizedTime);
            onUpdate(normalizedTime, interpolate);
            host.post(this);
        }
    }
}
