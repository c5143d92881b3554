// Stand-in for the touch particle library's initializer type: sets one start value of each new particle.
package c.h.a.g;

import java.util.Random;

import c.h.a.f;

public interface ParticleInitializer {

    void init(f.Particle particle, Random random);
}
