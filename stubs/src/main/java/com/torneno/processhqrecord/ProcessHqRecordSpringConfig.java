// Stand-in for the platform's process record configuration.
package com.torneno.processhqrecord;

import com.torneno.processhqrecord.service.ProcessHqRecordTypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProcessHqRecordSpringConfig {
  @Bean
  public ProcessHqRecordTypeService processHqRecordTypeService() {
    return new ProcessHqRecordTypeService();
  }
}
