/*
 * Stand-in for Realm's @PrimaryKey (see Realm.java): marks the field that createObject fills in and
 * that createOrUpdateAllFromJson matches on.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
