/*
 * Registers DtoToRecordSourceCfgFunction as the Spring bean that provides
 * DtoToRecordSourceFunction.
 */
package com.torneno.records.functions;

import com.torneno.record.DtoToRecordSourceFunction;
import com.torneno.suiteapi.type.TypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DtoToRecordSourceFunctionSpringConfig {
  
  /**
   * Spring supplies the TypeService parameter from the context when it creates the bean.
   */
  @Bean
  public DtoToRecordSourceFunction dtoToRecordSourceFunction(TypeService typeService) {
    return new DtoToRecordSourceCfgFunction(typeService);
  }
}
