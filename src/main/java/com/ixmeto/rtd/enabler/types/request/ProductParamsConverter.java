/*
 * Maps each Param to an XML element named by the parameter with its value as text, and reads such
 * an element back into a Param, whose constructor rejects angle brackets.
 */
package com.ixmeto.rtd.enabler.types.request;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class ProductParamsConverter
  implements Converter
{
  @Override
  public Object read(InputNode node) throws Exception
  {
    return readParam(node);
  }

  public Param readParam(InputNode node) throws Exception {
    return new Param(node.getName(), node.getValue());
  }

  @Override
  public void write(OutputNode node, Object value)
  {
    // A value that is not a Param throws ClassCastException.
    writeParam(node, (Param)value);
  }

  public void writeParam(OutputNode node, Param param)
  {
    node.setName(param.name);
    node.setValue(param.value);
  }
}
