package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the class that a subclass gives to a type parameter of a generic superclass, following
 * type variables passed on through the classes in between.
 */
public final class TypeArgumentResolver {

	public static Class resolve(Class<?> subClass, Class<?> genericSuper, int index) {
		Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
		for (Class<?> c = subClass; c != null && c != genericSuper; c = c.getSuperclass()) {
			Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) sup;
				TypeVariable<?>[] vars = ((Class<?>) pt.getRawType()).getTypeParameters();
				Type[] args = pt.getActualTypeArguments();
				for (int i = 0; i < vars.length; i++) {
					Type arg = args[i];
					while (arg instanceof TypeVariable && bound.containsKey(arg)) arg = bound.get(arg);
					bound.put(vars[i], arg);
				}
			}
		}
		Type result = bound.get(genericSuper.getTypeParameters()[index]);
		if (result instanceof ParameterizedType) result = ((ParameterizedType) result).getRawType();
		return result instanceof Class ? (Class) result : null;
	}
}
