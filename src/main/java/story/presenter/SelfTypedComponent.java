/*
 * Component that reports its own class as its Typed type.
 */
package story.presenter;

public class SelfTypedComponent extends BaseComponent implements Typed<SelfTypedComponent> {

    @Override
    public Class<SelfTypedComponent> getType() {
        return SelfTypedComponent.class;
    }

}
