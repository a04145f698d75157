/*
 * Dagger module supplying application-scoped objects: the Application itself, the same object as a
 * qualified Context, CabinetApi and Session built from it, a Gson configured for snake_case field
 * names and Flag adapters, and an EventBus wired to the generated subscriber index.
 */
package mega.onicon;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import mega.onicon.di.qualifier.ApplicationQualifier;
import mega.onicon.di.scope.ApplicationScope;
import mega.onicon.engine.Flag;
import mega.onicon.engine.json.FlagDeserializer;
import mega.onicon.engine.json.FlagSerializer;

import org.greenrobot.eventbus.EventBus;

import ru.galtetor.lib.gatekeeper.api.system.CabinetApi;
import ru.galtetor.lib.gatekeeper.session.Session;

@Module
@ApplicationScope
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application app){
        application = app;
    }

    @Provides
    @ApplicationScope
    public Application provideApplication() {
        return application;
    }

    @Provides
    @ApplicationScope
    @ApplicationQualifier
    public Context provideContext() {
        return application;
    }

    @Provides
    @ApplicationScope
    public CabinetApi provideCabinetApi() {
        return CabinetApi.with(application);
    }

    @Provides
    @ApplicationScope
    public Gson provideGson() {
        // A Java field userName maps to the JSON key user_name; Flag gets both adapter objects
        // registered for its conversions.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Flag.class, new FlagDeserializer())
                .registerTypeAdapter(Flag.class, new FlagSerializer())
                .create();
    }


    @Provides
    @ApplicationScope
    public Session provideSession() {
        return Session.with(application);
    }

    @Provides
    @ApplicationScope
    public EventBus provideEventBus() {
        // Uses EventBusIndex for subscriber lookup; an exception thrown inside a subscriber is
        // neither rethrown nor logged, and events that have no subscriber log nothing.
        return EventBus.builder()
                .addIndex(new EventBusIndex())
                .throwSubscriberException(false)
                .logNoSubscriberMessages(false)
                .logSubscriberExceptions(false)
                .build();
    }

}
