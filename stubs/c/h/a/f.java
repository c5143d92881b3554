// Stand-in for the touch particle library's particle system: a short burst of images drawn over the activity.
package c.h.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import c.h.a.g.ParticleInitializer;

/**
 * f(activity, maxParticles, imageRes, timeToLive ms); e(speed range in dp/ms, angle range in
 * degrees); initializers in m; b(x, y, particlesPerSecond, emittingTime ms) emits at that screen
 * point. The burst is drawn on a view laid over the window, removed when the last particle is gone.
 */
public class f {

    /** One particle: start point, velocity and acceleration in px/ms (px/ms²), rotation speed in degrees/s. */
    public static class Particle {
        public float x;
        public float y;
        public float vx;
        public float vy;
        public float ax;
        public float ay;
        public float rotationSpeed;
        long birth;
    }

    public final List<ParticleInitializer> m = new ArrayList<>();

    private final Activity activity;
    private final int maxParticles;
    private final Drawable image;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;

    public f(Activity activity, int maxParticles, int imageRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.image = activity.getResources().getDrawable(imageRes).mutate();
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public f e(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public void b(int x, int y, int particlesPerSecond, int emittingTime) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        int count = Math.min(maxParticles, particlesPerSecond * emittingTime / 1000);
        final List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = x - origin[0];
            p.y = y - origin[1];
            p.birth = i * 1000L / particlesPerSecond;
            float speed = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * density;
            double angle = Math.toRadians(minAngle + random.nextInt(maxAngle - minAngle + 1));
            p.vx = (float) (speed * Math.cos(angle));
            p.vy = (float) (speed * Math.sin(angle));
            for (ParticleInitializer initializer : m) {
                initializer.init(p, random);
            }
            p.ax *= density;
            p.ay *= density;
            particles.add(p);
        }
        final long duration = emittingTime + timeToLive;
        final BurstView view = new BurstView(particles);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, duration);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.time = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(view);
            }
        });
        animator.start();
    }

    /** Draws every live particle at the current time, fading out over its life. */
    private class BurstView extends View {
        final List<Particle> particles;
        float time;

        BurstView(List<Particle> particles) {
            super(activity);
            this.particles = particles;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfW = image.getIntrinsicWidth() / 2;
            int halfH = image.getIntrinsicHeight() / 2;
            for (Particle p : particles) {
                float t = time - p.birth;
                if (t < 0 || t > timeToLive) {
                    continue;
                }
                float px = p.x + p.vx * t + p.ax * t * t / 2;
                float py = p.y + p.vy * t + p.ay * t * t / 2;
                canvas.save();
                canvas.rotate(p.rotationSpeed * t / 1000f, px, py);
                image.setBounds((int) px - halfW, (int) py - halfH, (int) px + halfW, (int) py + halfH);
                // Every particle here always fades linearly from full alpha at birth to zero at
                // the end of its life, while in the particle library a particle stays opaque
                // unless a fade-out is configured.
                image.setAlpha((int) (255 * (1 - t / timeToLive)));
                image.draw(canvas);
                canvas.restore();
            }
        }
    }
}
