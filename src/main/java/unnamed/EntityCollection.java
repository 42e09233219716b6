package unnamed;

import java.util.Collection;

/**
 * Collection view of a table's entity cache; the tables remove entities through it.
 */
public interface EntityCollection<E> extends Collection<E> {
}
