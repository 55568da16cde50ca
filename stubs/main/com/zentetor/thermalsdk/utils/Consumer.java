package com.zentetor.thermalsdk.utils;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Consumer<T> {
    void accept(T value);
}
