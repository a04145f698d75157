/*
 * Runtime-retained qualifier for telling application-level bindings apart from others of the same
 * type.
 */
package mega.onicon.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationQualifier {
}
