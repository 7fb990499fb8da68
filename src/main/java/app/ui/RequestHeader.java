/*
 * Name and value pair that RequestTask applies as a request property.
 */
package app.ui;

public final class RequestHeader {

  public final String name;
  public final String value;

  public RequestHeader(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
