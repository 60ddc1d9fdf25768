package oz.script.js;

import org.mozilla.javascript.Scriptable;

/**
 * Put in a script scope as OZCreator; holds that scope until Release().
 */
public class ObjectCreator {

  private Scriptable scope;

  public ObjectCreator(Scriptable scope) {
    this.scope = scope;
  }

  public void Release() {
    scope = null;
  }
}
