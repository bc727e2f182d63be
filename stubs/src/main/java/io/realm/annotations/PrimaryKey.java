// Stand-in for Realm Java (io.realm), not the real library (whose native core cannot load on this JVM):
// an in-memory object store with transactions, queries, sorts and deletes.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
