/*
 * Self-bounded interface that lets an object report the class it is known by.
 */
package story.presenter;

public interface Typed<T extends Typed> {

    Class<T> getType();

}
