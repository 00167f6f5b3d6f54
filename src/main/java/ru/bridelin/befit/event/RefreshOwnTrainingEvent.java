/*
 * An empty marker class with no fields or methods, so only its type carries meaning.
 */
package ru.bridelin.befit.event;

public class RefreshOwnTrainingEvent {
}
