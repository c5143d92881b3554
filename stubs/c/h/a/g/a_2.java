// Stand-in for the touch particle library's acceleration initializer: size (dp/ms²) and direction (degrees) ranges.
package c.h.a.g;

import java.util.Random;

import c.h.a.f;

public class a_2 implements ParticleInitializer {

    private final float minAcceleration;
    private final float maxAcceleration;
    private final int minAngle;
    private final int maxAngle;

    public a_2(float minAcceleration, float maxAcceleration, int minAngle, int maxAngle) {
        this.minAcceleration = minAcceleration;
        this.maxAcceleration = maxAcceleration;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void init(f.Particle particle, Random random) {
        float value = minAcceleration + random.nextFloat() * (maxAcceleration - minAcceleration);
        double angle = Math.toRadians(minAngle + random.nextInt(maxAngle - minAngle + 1));
        particle.ax = (float) (value * Math.cos(angle));
        particle.ay = (float) (value * Math.sin(angle));
    }
}
