/*
 * Builds an Onicon around a new OniconConnectionImpl using the supplied Gson and EventBus.
 */
package mega.onicon.engine;

import com.google.gson.Gson;

import mega.onicon.di.scope.ApplicationScope;

import org.greenrobot.eventbus.EventBus;

public class OniconModule {

    @ApplicationScope
    public Onicon provideOnicon(Gson gson, EventBus eventBus){
        return new Onicon(
                new OniconConnectionImpl(gson),
                eventBus
        );
    }
}
