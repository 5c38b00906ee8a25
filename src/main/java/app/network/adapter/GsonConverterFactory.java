/*
 * Converter factory holding one W6.l instance. Both a() and b() get an adapter from gson.c for a
 * d7.a_2 wrapping the given type. a() wraps the adapter in b_2. b() ignores the annotations and
 * third argument and wraps it in j_2 with kind 4.
 */
package app.network.adapter;

import Oa.Q_2;
import Oa.l;
import Oa.m_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.support.j_2;

public final class GsonConverterFactory extends l {

    public final W6.l gson;

    public GsonConverterFactory(W6.l gson) {
        this.gson = gson;
    }

    @Override
    public final m_2 a(Type type) {
        final var typeToken = new d7.a_2(type);
        final var gson = this.gson;
        final var adapter = gson.c(typeToken);
        return new b_2(gson, adapter);
    }

    @Override
    public final m_2 b(Type type, Annotation[] annotations, Q_2 retrofit) {
        final var typeToken = new d7.a_2(type);
        final var gson = this.gson;
        final var adapter = gson.c(typeToken);
        return new j_2(gson, 4, adapter);
    }
}
