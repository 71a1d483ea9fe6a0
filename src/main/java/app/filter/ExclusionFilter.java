/*
 * A Gson type adapter factory that decides which classes and fields JSON reading and writing leave
 * out. excludeField tests a field's modifiers, version annotations, synthetic flag, @Expose,
 * declared type and the strategy lists; excludeClass applies the version, class-kind and strategy
 * tests to a class. Both return at the first rule that excludes. create wraps a type excluded in
 * either direction in an adapter that drops it in that direction and delegates the other.
 */
package app.filter;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * This class selectively ignores certain fields from serialization and deserialization.
 */
public final class ExclusionFilter implements TypeAdapterFactory, Cloneable {

  /**
   * Shared instance holding the field defaults below.
   */
  public static final ExclusionFilter DEFAULT = new ExclusionFilter();

  // -1.0 means versions are ignored
  private double version = -1.0;
  private int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
  private boolean serializeInnerClasses = true;
  private boolean requireExpose;
  private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
  private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();

  /**
   * @return true if this class is a non-static inner class.
   */
  private boolean isInnerClass(Class<?> clazz) {
    return clazz.isMemberClass() && !isStatic(clazz);
  }

  /**
   * @return true if the {@link Modifier#STATIC} modifier is set.
   */
  private boolean isStatic(Class<?> clazz) {
    return (clazz.getModifiers() & Modifier.STATIC) != 0;
  }

  /**
   * Enums are exempt because an enum constant with a body is itself an anonymous class, and it
   * would otherwise be excluded.
   */
  private boolean isAnonymousOrLocal(Class<?> clazz) {
    return !Enum.class.isAssignableFrom(clazz) &&
      (clazz.isAnonymousClass() || clazz.isLocalClass());
  }

  private boolean isSinceValid(Since since) {
    // Passes when there is no @Since or its value is at most the version: with version 1.1,
    // @Since(1.2) fails and @Since(1.1) passes.
    return !(since != null && since.value() > version);
  }

  private boolean isUntilValid(Until until) {
    // Until is an exclusive bound: with version 1.1, @Until(1.1) fails and @Until(1.2) passes.
    return !(until != null && until.value() <= version);
  }

  private boolean isVersionValid(Since since, Until until) {
    return isSinceValid(since) && isUntilValid(until);
  }

  public boolean excludeClass(Class<?> clazz, boolean serialize) {
    // Skipped while the version is -1.0, since every @Since value above -1.0 would otherwise
    // exclude the class.
    if (version != -1.0) {
      Since since = clazz.getAnnotation(Since.class);
      Until until = clazz.getAnnotation(Until.class);
      if (!isVersionValid(since, until)) {
        return true;
      }
    }
    if (!serializeInnerClasses && isInnerClass(clazz)) {
      return true;
    }
    if (isAnonymousOrLocal(clazz)) {
      return true;
    }
    List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
    for (ExclusionStrategy exclusionStrategy : list) {
      if (exclusionStrategy.shouldSkipClass(clazz)) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected ExclusionFilter clone() {
    try {
      return (ExclusionFilter) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
    Class<? super T> rawType = type.getRawType();
    // Despite their names, serialize and deserialize are true when the type is excluded in that
    // direction.
    final boolean serialize = excludeClass(rawType, true);
    final boolean deserialize = excludeClass(rawType, false);

    if (!serialize && !deserialize) {
      // Null tells Gson this factory does not handle the type, so Gson tries the next factory.
      return null;
    }

    return new TypeAdapter<T>() {

      /** Created lazily on first use. */
      private TypeAdapter<T> delegate;

      @Override
      public T read(JsonReader in) throws IOException {
        if (deserialize) {
          // skipValue consumes the whole value, nested content included, so the reader is left at
          // the next token.
          in.skipValue();
          return null;
        }
        return delegate().read(in);
      }

      @Override
      public void write(JsonWriter out, T value) throws IOException {
        if (serialize) {
          out.nullValue();
          return;
        }
        delegate().write(out, value);
      }

      // getDelegateAdapter skips this factory and returns the adapter Gson would otherwise use,
      // not this wrapper again; it is fetched on the first delegated call and then kept.
      private TypeAdapter<T> delegate() {
        TypeAdapter<T> d = delegate;
        return d != null
            ? d
            : (delegate = gson.getDelegateAdapter(ExclusionFilter.this, type));
      }
    };
  }

  public boolean excludeField(Field f, boolean serialize) {
    // A static field shares the default STATIC bit and is excluded; a private final field shares
    // none and goes on to the next test.
    if ((modifiers & f.getModifiers()) != 0) {
      return true;
    }

    if (version != -1.0
        && !isVersionValid(f.getAnnotation(Since.class), f.getAnnotation(Until.class))) {
      return true;
    }

    if (f.isSynthetic()) {
      return true;
    }

    if (requireExpose) {
      Expose annotation = f.getAnnotation(Expose.class);
      // A missing @Expose, or one whose flag for this direction is false, excludes the field;
      // @Expose(serialize = false) drops a field when writing but keeps it when reading.
      if (annotation == null || (serialize ? !annotation.serialize() : !annotation.deserialize())) {
        return true;
      }
    }

    if (!serializeInnerClasses && isInnerClass(f.getType())) {
      return true;
    }

    if (isAnonymousOrLocal(f.getType())) {
      return true;
    }

    List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;

    if (!list.isEmpty()) {
      FieldAttributes attributes = new FieldAttributes(f);
      for (ExclusionStrategy exclusionStrategy : list) {
        if (exclusionStrategy.shouldSkipField(attributes)) {
          return true;
        }
      }
    }

    return false;
  }
}
