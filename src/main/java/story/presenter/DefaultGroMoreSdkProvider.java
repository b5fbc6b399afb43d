package story.presenter;

import org.brilaria.hulk.configuration.impl.GroMoreConfigurationImpl;
import org.lorvaria.mediation.gromore.GroMoreSdkProvider;

/** Gives GroMore the app id of the app's GroMore configuration. */
public final class DefaultGroMoreSdkProvider extends GroMoreSdkProvider {
    @Override
    public String getSdkName() {
        return new GroMoreConfigurationImpl().getAppId();
    }
}
