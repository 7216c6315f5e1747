// Stand-in for Minecraft's Vec3 (host): an immutable 3D vector.
package net.minecraft.world.phys;

/**
 * Unlike Minecraft's Vec3, this stub defines no equals or hashCode, so vectors with equal
 * coordinates are not equal.
 */
public class Vec3 {
    /** x, y, z */
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) {
        f_82479_ = x;
        f_82480_ = y;
        f_82481_ = z;
    }

    /** add(x, y, z) */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    /** add(Vec3) */
    public Vec3 m_82549_(Vec3 v) {
        return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** scale */
    public Vec3 m_82490_(double f) {
        return new Vec3(f_82479_ * f, f_82480_ * f, f_82481_ * f);
    }

    /** distanceToSqr */
    public double m_82557_(Vec3 v) {
        double x = v.f_82479_ - f_82479_, y = v.f_82480_ - f_82480_, z = v.f_82481_ - f_82481_;
        return x * x + y * y + z * z;
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
