/*
 * Empty package-private class with no members.
 */
package app.lifecycle;

class LifecycleStub {

}
