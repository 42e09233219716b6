package unnamed;

import java.util.Collection;

/**
 * Collection view of a table's entity cache.
 */
public interface EntityCollection<E> extends Collection<E> {
}
