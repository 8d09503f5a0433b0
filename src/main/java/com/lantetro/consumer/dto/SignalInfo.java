/*
 * Plain data holder with seven nullable boxed fields; Lombok generates accessors, equals,
 * hashCode, toString, a builder, and empty and all-field constructors.
 */
package com.lantetro.consumer.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class SignalInfo {
	
	private Integer seqNo;
	
	private Long nodeId;
	
	private Integer remDist;
    
	private Integer state;
    
	private Integer planClass;
    
    private Integer aRingPhase;
    private Integer bRingPhase;
    private Integer holdPhase;
	
}
