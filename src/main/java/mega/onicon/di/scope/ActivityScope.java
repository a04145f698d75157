/*
 * Runtime-retained scope annotation placed on ActivityComponent and ServiceComponent.
 */
package mega.onicon.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
