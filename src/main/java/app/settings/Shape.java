/*
 * A final i0_2 subclass carrying two @v0_2 lists, vertices and normalizedVertices, whose overrides
 * only narrow return types: d and a both reach super.d, while c, e and clone all end in super.e
 * cast to Shape.
 */
package app.settings;

import app.settings.i0_2;
import app.settings.u0;
import app.settings.v0_2;

import java.util.List;

public final class Shape extends i0_2 {
    public Shape() {}
    @v0_2
    private List<Object> normalizedVertices;
    @v0_2
    private List<Object> vertices;

    @Override
    public final u0 a(String s, Object v) {
        super.d(s, v);
        return this;
    }

    @Override
    public final u0 c() {
        return (Shape) clone();
    }

    @Override
    public final Object clone() {
        return (Shape) super.e();
    }

    @Override
    public final i0_2 d(String s, Object v) {
        a(s, v);
        return this;
    }

    @Override
    public final i0_2 e() {
        return (Shape) clone();
    }
}
