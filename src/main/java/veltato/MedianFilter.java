/*
 * Keeps a sliding window of the latest float samples, up to the constructor's count, and reports
 * their median by insertion-sorting a copy on each call.
 */
package veltato;

import java.util.Vector;

/**
 * A median filter over a finite number of most recent samples.
 */
public final class MedianFilter {
  private Vector samples;

  public MedianFilter(int num) {
    samples = new Vector(num);
  }
  
  public final void add(float sample) {
    // Once the window is full, the oldest sample is dropped first, so the size never exceeds num.
    if(samples.size() == samples.capacity())
      samples.removeElementAt(0);
    samples.addElement(new Float(sample));
  }

  public final float median() {
    // dumb sort
    Vector sorted = new Vector(samples.size());
    for(int i = 0; i < samples.size(); i++) {
      Float elem = (Float)samples.elementAt(i);
      int j = 0;
      while(j < sorted.size()) {
	if(!(elem > (Float)sorted.elementAt(j)))
	  break;
	j++;
      }
      sorted.insertElementAt(elem, j);
    }
    
    // With an even count, this picks the upper of the two middle values, for example index 2 of 4.
    return ((Float)sorted.elementAt(sorted.size() / 2)).floatValue();
  }
}
