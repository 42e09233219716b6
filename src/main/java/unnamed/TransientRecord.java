/*
 * Entity base whose instances start with id -1 rather than 0.
 */
package unnamed;

public abstract class TransientRecord extends DataEntity {

	public TransientRecord(){
		this.id = -1;
	}
}
