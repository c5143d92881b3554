// Stand-in for the touch particle library's rotation speed initializer: degrees per second between min and max.
package c.h.a.g;

import java.util.Random;

import c.h.a.f;

public class c_2 implements ParticleInitializer {

    private final float minSpeed;
    private final float maxSpeed;

    public c_2(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    @Override
    public void init(f.Particle particle, Random random) {
        particle.rotationSpeed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
    }
}
